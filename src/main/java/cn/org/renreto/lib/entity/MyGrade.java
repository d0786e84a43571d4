package cn.org.renreto.lib.entity;

/**
 * Learning summary. Absent values stay at Java's default of zero.
 */
public class MyGrade {
    public long learnTime;  // long，学习时间
    public int achievement; // Integer，学习成就
    public int activeValue; // Integer  活跃值
}
