/*
 * Single-method callback that hands a list of ShareItem entries to its implementer.
 */
package com.dalvario.widget.share;

import com.dalvario.widget.share.model.ShareItem;

import java.util.List;

/**
 * 分享菜单加载完成(失败时为 null)
 */
public interface ShareDataListener {
    void setShareItems(List<ShareItem> shareItems);
}
