package model;

import app.model.BaseData;

// A user whose invoices the logged-in user may see; id 0 is the "all" entry.
public class SubstituteUser extends BaseData {
}
