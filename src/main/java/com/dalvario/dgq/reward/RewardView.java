/*
 * Callbacks through which RewardBiz delivers the parsed reward list or an error message.
 */
package com.dalvario.dgq.reward;

import com.dalvario.model.Reward;

import java.util.List;

public interface RewardView {

    void showRewards(List<Reward> rewards);

    void showError(String error);
}
