package app.model;

import java.io.Serializable;

// What the login answer tells about the user, handed to the app chooser.
public class LoginData implements Serializable {

    public String userLang;
    public String userName;
    public boolean expenseMilUser;
    public boolean workflowUser;
    public boolean timeUser;
}
