/*
 * Holds the details of one course: identity, status, text and cover, duration, sign-up figures and
 * the caller's sign-up state. Most fields are private with a getter and setter each.
 */
package cn.org.renreto.lib.model;

public class CourseStatsResponse extends BaseModel{
    private String id;
    private String name;
    /**
     * Stored as a String, so any numeric meaning must be parsed by the caller.
     */
    private String number;
    /**
     * Public, unlike the other fields, so it can be written directly without going through
     * setType.
     */
    public CourseTypeInfo type;
    private int status;
    private String coverPhotoUrl;
    /**
     * introduce holds text and introduceUrl holds a link; they are separate fields, and one is not
     * filled from the other.
     */
    private String introduce;
    private String introduceUrl;
    private int days;

    private int signUpNumbers;

    private String signUpClassId;
    /**
     * Boolean read through isSignUp, following the bean convention for booleans; defaults to
     * false.
     */
    private boolean signUp;
    /**
     * Kept as a String rather than a boolean, so it must be compared as text.
     */
    private String isQAManager;

    public String getCoverPhotoUrl() {
        return coverPhotoUrl;
    }

    public void setCoverPhotoUrl(String coverPhotoUrl) {
        this.coverPhotoUrl = coverPhotoUrl;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getSignUpNumbers() {
        return signUpNumbers;
    }

    public void setSignUpNumbers(int signUpNumbers) {
        this.signUpNumbers = signUpNumbers;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CourseTypeInfo getType() {
        return type;
    }

    public void setType(CourseTypeInfo type) {
        this.type = type;
    }

    public String getSignUpClassId() {
        return signUpClassId;
    }

    public void setSignUpClassId(String signUpClassId) {
        this.signUpClassId = signUpClassId;
    }

    public boolean isSignUp() {
        return signUp;
    }

    public void setSignUp(boolean signUp) {
        this.signUp = signUp;
    }

    public String getIntroduceUrl() {
        return introduceUrl;
    }

    public void setIntroduceUrl(String introduceUrl) {
        this.introduceUrl = introduceUrl;
    }

    public String getIsQAManager() {
        return isQAManager;
    }

    public void setIsQAManager(String isQAManager) {
        this.isQAManager = isQAManager;
    }
}
