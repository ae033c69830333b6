package data;

import java.io.Serializable;

// The logged-in user's details and default dimensions, shown on the settings screens.
public class SettingsData implements Serializable {

    public String userName = "";
    public String initials = "";
    public String employeeNo = "";
    public String department = "";
    public String dimensionOneHeader = "";
    public String dimensionOneValue = "";
    public String dimensionTwoHeader = "";
    public String dimensionTwoValue = "";
    public boolean hasDimensionOne;
    public boolean hasDimensionTwo;
}
