/*
 * Reward that has only the inherited gold and dollar fields and adds nothing.
 */
package com.rich.winner.money.http.bean;

public class SimpleRewardBean extends RewardBean {
}
