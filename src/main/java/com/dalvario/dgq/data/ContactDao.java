/*
 * Storage contract for saving contact entries as key-value maps.
 */
package com.dalvario.dgq.data;

import java.util.List;
import java.util.Map;

/**
 * 手机通讯录（nickname、mobile）
 */
public interface ContactDao {

	void save(List<Map<String, Object>> contacts);
}
