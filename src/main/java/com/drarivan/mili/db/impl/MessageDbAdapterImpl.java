/*
 * Message adapter with no members of its own; it offers only what DbAdapter provides.
 */
package com.drarivan.mili.db.impl;

public class MessageDbAdapterImpl extends BaseDBAdapterImpl {
}
