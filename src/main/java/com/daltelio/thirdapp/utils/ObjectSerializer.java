package com.daltelio.thirdapp.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable object into a Base64 string that fits in a preference, and back.
 */
public class ObjectSerializer {

    public static String serialize(Serializable obj) throws IOException {
        ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
        ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
        objStream.writeObject(obj);
        // Closing flushes the object stream, so the byte buffer holds the whole object before it
        // is read.
        objStream.close();
        // NO_WRAP keeps the string on one line. deserialize decodes with the same flag.
        return Base64.encodeToString(serialObj.toByteArray(), Base64.NO_WRAP);
    }

    public static Object deserialize(String str) throws IOException, ClassNotFoundException {
        // An empty or missing string stands for no object.
        if (str == null || str.length() == 0) {
            return null;
        }
        // Base64.decode throws IllegalArgumentException for text that is not valid Base64.
        ByteArrayInputStream serialObj = new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP));
        ObjectInputStream objStream = new ObjectInputStream(serialObj);
        try {
            // The stored class must still be loadable, or this throws ClassNotFoundException.
            // Callers cast the result.
            return objStream.readObject();
        } finally {
            objStream.close();
        }
    }
}
