/*
 * Callbacks a presenter uses to deliver loaded items, an end-of-list mark or error text to the
 * reading screen.
 */
package com.dalvario.zhaogongzuowang.reading.view;

import com.dalvario.dgq.entity.enums.ListenerType;
import com.dalvario.zhaogongzuowang.reading.model.Read;

import java.util.List;

public interface ReadView {

    void showReads(List<Read> reads, ListenerType type);

    void setEndMark(int max);

    void showError(String err);
}
