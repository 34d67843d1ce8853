/*
 * Common base with no members of its own, extended by every adapter implementation in this
 * package.
 */
package com.drarivan.mili.db.impl;

import com.idea.xbox.component.db.adapter.DbAdapter;

public class BaseDBAdapterImpl extends DbAdapter {
}
