/*
 * Holds one course type as plain data: an id, a display name and a sign-up flag, each reachable
 * directly or through its getter and setter.
 */
package cn.org.renreto.lib.model;

/**
 * A course type; multiSignUp allows signing up to several of its classes.
 */
public class CourseTypeInfo extends BaseModel {

    public String id;
    public String name;
    /**
     * A primitive, so it reads false when never set.
     */
    public boolean multiSignUp;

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

    public boolean isMultiSignUp() {
        return multiSignUp;
    }

    public void setMultiSignUp(boolean multiSignUp) {
        this.multiSignUp = multiSignUp;
    }
}
