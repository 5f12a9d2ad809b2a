/*
 * Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: an in-memory
 * store with the members that the app's generated entity code and ObjectBoxManager call.
 */
package io.objectbox;

/**
 * The in-memory store has no transactions; cursors are handed null.
 */
public class Transaction {
}
