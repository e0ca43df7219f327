package com.obneren.framework.core.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Reads only plain values: primitives and their arrays, java.lang and java.util classes, and the
 * app's own classes. Any other class is refused before it is loaded.
 */
public class SafeObjectInputStream extends ObjectInputStream {
    private static final String[] ALLOWED_PREFIXES = { "java.lang.", "java.util.", "com.obneren.", "com.talrimex." };

    public SafeObjectInputStream(InputStream in) throws IOException {
        super(in);
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        String name = desc.getName();
        while (name.startsWith("["))
            name = name.substring(1);
        if (name.startsWith("L") && name.endsWith(";"))
            name = name.substring(1, name.length() - 1);
        boolean allowed = name.length() == 1 && !name.equals(desc.getName());
        for (String prefix : ALLOWED_PREFIXES)
            allowed |= name.startsWith(prefix);
        if (!allowed)
            throw new InvalidClassException(desc.getName(), "Class not allowed");
        return super.resolveClass(desc);
    }
}
