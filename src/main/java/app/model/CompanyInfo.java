package app.model;

// A company the user may work in; id 0 is the "all companies" entry.
public class CompanyInfo extends BaseData {
}
