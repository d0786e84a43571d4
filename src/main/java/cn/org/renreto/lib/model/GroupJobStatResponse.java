/*
 * Holds one student's homework figures for a group view: identity and avatar, a total score, and
 * counts of homework expected, handed in and rated excellent. Nothing here computes or checks
 * these counts. Any ratio such as actualCount over shouldCount is left to callers and needs a
 * guard for shouldCount being 0.
 */
package cn.org.renreto.lib.model;

/**
 * Homework figures of one student of a group; hasRemind "1" once reminded.
 */
public class GroupJobStatResponse extends BaseModel {

    public String userId;
    public String name;
    public String avatar;
    public int totalScore;
    public int shouldCount;
    public int actualCount;
    public int excellentCount;
    /**
     * Held as a String, not a boolean; per the class comment "1" marks a reminded student, and the
     * value is never parsed here.
     */
    public String hasRemind;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getShouldCount() {
        return shouldCount;
    }

    public void setShouldCount(int shouldCount) {
        this.shouldCount = shouldCount;
    }

    public int getActualCount() {
        return actualCount;
    }

    public void setActualCount(int actualCount) {
        this.actualCount = actualCount;
    }

    public int getExcellentCount() {
        return excellentCount;
    }

    public void setExcellentCount(int excellentCount) {
        this.excellentCount = excellentCount;
    }

    public String getHasRemind() {
        return hasRemind;
    }

    public void setHasRemind(String hasRemind) {
        this.hasRemind = hasRemind;
    }
}
