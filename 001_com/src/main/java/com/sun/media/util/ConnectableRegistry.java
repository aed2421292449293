/*
 * Keeps name and Connectable pairs in two parallel Vectors, where index i of names matches index i
 * of connectables; register appends to both, and lookups go by position or by name.
 */
package com.sun.media.util;

import com.sun.media.Connectable;

import java.util.Vector;

public class ConnectableRegistry {

    Vector names;
    Vector connectables;

    public ConnectableRegistry() {
	names = new Vector();
	connectables = new Vector();
    }
	
    public String[] getNames() {
	// Returns null rather than an empty array when nothing is registered.
	if (names.size() == 0) {
	    return null;
	}
	String[] str = new String[names.size()];
	for (int i = 0; i < names.size(); i++) {
	    str[i] = (String) names.elementAt(i);
	}
	return str;
    }

    public Connectable getConnectable(String name) {
	// Linear scan; if a name was registered twice, the earliest entry is returned.
	for (int i = 0; i < names.size(); i++) {
	    if (((String)names.elementAt(i)).equals(name)) {
		return (Connectable)connectables.elementAt(i);
	    }
	}
	return null;
    }

    public Connectable getConnectable(int i) {
        return (Connectable)connectables.elementAt(i);
    }

    public void register(String name, Connectable connectable) {
	names.addElement(name);
	connectables.addElement(connectable);
    }

    public int size() {
	return names.size();
    }
}
