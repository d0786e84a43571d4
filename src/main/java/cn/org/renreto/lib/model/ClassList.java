/*
 * Holds one class listing as plain fields with a getter and setter for each. Nothing is validated,
 * so unset Strings stay null and unset ints stay 0.
 */
package cn.org.renreto.lib.model;

public class ClassList extends BaseModel {
    private String id;
    private String name;
    private int days;
    /**
     * Defaults to 0 until set, so a zero count may also mean the value was never filled in.
     */
    private int signUpNumbers;
    private String coverPhotoUrl;
    private String introduceUrl;
    /**
     * Raw int code, kept as given, with no named constants or range check.
     */
    private int status;
    /**
     * Kept as a String rather than a boolean, so callers must compare its text instead of testing
     * it as a flag.
     */
    private String isPassletter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getSignUpNumbers() {
        return signUpNumbers;
    }

    public void setSignUpNumbers(int signUpNumbers) {
        this.signUpNumbers = signUpNumbers;
    }

    public String getCoverPhotoUrl() {
        return coverPhotoUrl;
    }

    public void setCoverPhotoUrl(String coverPhotoUrl) {
        this.coverPhotoUrl = coverPhotoUrl;
    }

    public String getIntroduceUrl() {
        return introduceUrl;
    }

    public void setIntroduceUrl(String introduceUrl) {
        this.introduceUrl = introduceUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIsPassletter() {
        return isPassletter;
    }

    public void setIsPassletter(String isPassletter) {
        this.isPassletter = isPassletter;
    }
}
