// Stand-in for the Xiaomi wearable SDK's Node (com.xiaomi.xms.wearable.node).
package com.xiaomi.xms.wearable.node;

/**
 * A connected watch: its id and name.
 */
public class Node {

    public final String id;
    public final String name;

    Node(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
