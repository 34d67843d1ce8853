/*
 * Message storage contract whose records are Android Message objects; every delete is scoped by an
 * owner id, alone or paired with a group, peer, thread or message id, and four of the five reads
 * also take that owner id.
 */
package com.drarivan.mili.db;

import android.os.Message;

import java.util.ArrayList;

public interface IMessageDbAdapter {
    void deleteMessageByGroupId(long groupId, long ownerId);

    void deleteMessageByMsgId(String msgId, long ownerId);

    void deleteMessageByOwnerId(long ownerId);

    void deleteMessageByPeerId(long peerId, long ownerId);

    void deleteMessageByThreadId(long tid, long ownerId);

    /**
     * History reads take a stage and a message id besides the group or user id, while unread reads
     * take only the stage.
     */
    ArrayList<Message> getGroupMessageHistory(int stage, String msgId, long gid, long ownerId);

    ArrayList<Message> getGroupUnreadMessage(int stage, long gid, long ownerId);

    ArrayList<Message> getMessageHistory(int stage, String msgId, long uid, long ownerId);

    /**
     * This read is the only one with no owner id, so it is scoped by thread id alone.
     */
    ArrayList<Message> getMessageThread(long tid);

    ArrayList<Message> getUnreadMessage(int stage, long uid, long ownerId);

    void saveMessage(Message message);

    void saveMessages(ArrayList<Message> messages);
}
