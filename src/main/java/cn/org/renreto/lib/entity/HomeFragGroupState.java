/*
 * Group summary with total score, ranking, submit rate as a string and a list of homework
 * comments.
 */
package cn.org.renreto.lib.entity;

import java.util.List;

public class HomeFragGroupState {
    public int totalScore;
    public int ranking;
    public String submitRate;
    public List<HomeworkCommentInfo> commentList;
}
