/*
 * Message holder whose text sits in the nested Description's app field, beside a creation time.
 */
package com.dalvario.modules.licai.Main.Model;

/**
 * 系统消息
 */
public class SysMessageEntity {
    public Description description;
    public String createTimeLocal;

    public static class Description {
        public String app;
    }
}
