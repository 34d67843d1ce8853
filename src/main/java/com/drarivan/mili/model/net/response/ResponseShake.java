/*
 * Holds two integer counters, shake_count and points, each defaulting to zero with plain
 * accessors; ShakeResponse carries one instance in its respbody.
 */
package com.drarivan.mili.model.net.response;

/**
 * 摇签筒获取的积分结果
 */
public class ResponseShake {

    private int shake_count;
    private int points;

    public int getShake_count() {
        return shake_count;
    }

    public void setShake_count(int shake_count) {
        this.shake_count = shake_count;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
