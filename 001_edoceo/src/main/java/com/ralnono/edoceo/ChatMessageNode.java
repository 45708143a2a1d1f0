/*
 * Wraps a chat message with its replies, forming a reply tree.
 */
package com.ralnono.edoceo;

public interface ChatMessageNode
{
	public ChatMessage getChatMessage();
	public ChatMessageNode[] getReplies();
}
