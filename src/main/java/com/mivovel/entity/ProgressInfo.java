/*
 * Holds download progress figures supplied through setters; the class computes none of them itself
 * and has no getters.
 */
package com.mivovel.entity;

/**
 * 下载进度：字节数、百分比、速度(KB/s)、剩余时间(s)
 */
public class ProgressInfo
{
    private int current, total, percent, speed, remainingTime;

    public void setCurrent(int current)
    {
        this.current = current;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public void setPercent(int percent)
    {
        this.percent = percent;
    }

    public void setSpeed(int speed)
    {
        this.speed = speed;
    }

    public void setRemainingTime(int remainingTime)
    {
        this.remainingTime = remainingTime;
    }
}
