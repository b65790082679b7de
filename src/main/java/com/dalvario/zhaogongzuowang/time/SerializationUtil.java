/*
 * Serializes an object graph into a byte array with an ObjectOutputStream over an in-memory
 * ByteArrayOutputStream. A null object yields null. Any IOException, such as a
 * NotSerializableException when the graph holds a non-Serializable object, is printed and also
 * yields null.
 */
package com.dalvario.zhaogongzuowang.time;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class SerializationUtil {
    /**
     * 序列化:将对象存进内存中，以二进制方式存储的过程
     *
     * @param obj
     */
    public static byte[] serialize(Object obj) {
        byte[] bytes = null;
        if (obj != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos;
            try {
                //将字节输出流baos放入输出流oos
                oos = new ObjectOutputStream(baos);
                //将obj序列化到内存中去
                oos.writeObject(obj);
                // Flushing before toByteArray pushes the object stream's buffered data into baos;
                // without it the returned bytes could be incomplete.
                oos.flush();
                //取出字节数组
                bytes = baos.toByteArray();
                //关闭流
                oos.close();
                // Closing a ByteArrayOutputStream has no effect, and the bytes were already copied
                // out.
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }
}
