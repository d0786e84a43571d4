/*
 * Pairs a list of ClassBaseInfo plans with a signUpClassId String, exposed through plain getters
 * and setters.
 */
package cn.org.renreto.lib.model;

import java.util.List;

public class ClassPlanResponse extends BaseModel {
    /**
     * Null until setPlanList is called; the getter returns the stored list itself, not a copy.
     */
    private List<ClassBaseInfo> planList;
    private String signUpClassId;

    public List<ClassBaseInfo> getPlanList() {
        return planList;
    }

    public void setPlanList(List<ClassBaseInfo> planList) {
        this.planList = planList;
    }

    public String getSignUpClassId() {
        return signUpClassId;
    }

    public void setSignUpClassId(String signUpClassId) {
        this.signUpClassId = signUpClassId;
    }
}
