/*
 * Persists arbitrary objects in SharedPreferences by Java-serializing them, Base64-encoding the
 * bytes and storing the text under a key; getObject reverses each step. getObject expects text in
 * the form putObject writes.
 */
package com.sytelin.superlivebox.response;

import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.codec.binary.Base64;

public class PreferenceObjectStore {

    /**
     * Returns false when serialization fails, for example a NotSerializableException from an
     * object that does not implement Serializable; otherwise true.
     */
    public static boolean putObject(SharedPreferences prefs, String key, Object object) {
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);

            // 将字节流编码为字符串
            byte[] encode = Base64.encodeBase64(baos.toByteArray());
            // Base64 output is ASCII, so converting with the default charset round-trips through
            // getBytes in getObject.
            String objectString = new String(encode);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, objectString);
            editor.commit();

            return true;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Object getObject(SharedPreferences prefs, String key) {
        Object object = null;
        ObjectInputStream ois = null;
        try {
            // A missing key yields null here; the getBytes call then throws, the catch below
            // absorbs it, and null is returned, as it is for any decode or class-loading failure.
            String objectString = prefs.getString(key, null);

            // 读取字节
            byte[] base64 = objectString.getBytes();
            // 对字节数组解码
            byte[] decode = Base64.decodeBase64(base64);
            ByteArrayInputStream bais = new ByteArrayInputStream(decode);
            ois = new ObjectInputStream(bais);
            object = ois.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return object;
    }

}
