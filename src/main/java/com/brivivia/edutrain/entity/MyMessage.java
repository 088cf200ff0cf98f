/*
 * Models a paged list of messages. MyMessage adds a MessageList to Base, and MessageList holds a
 * page count and a list of MessageModel entries. Both nested classes are inner classes, so a
 * MessageList needs a MyMessage to be created and a MessageModel needs a MessageList. Each
 * MessageModel starts with all five fields set to empty strings.
 */
package com.brivivia.edutrain.entity;

import java.io.Serializable;
import java.util.List;

public class MyMessage extends Base {

	public MessageList data;

	public class MessageList implements Serializable {

		public int pagecount;

		public List<MessageModel> messages;

		public class MessageModel implements Serializable {

			private String MessageId;

			private String MessageTitle;

			private String MessageContent;

			/**
			 * The read state is kept as a string, not a boolean, so callers have to compare its
			 * text.
			 */
			private String IsRead;

			private String AddTime;

			public MessageModel() {

				MessageId = "";

				MessageTitle = "";

				MessageContent = "";

				IsRead = "";

				AddTime = "";

			}

			public String getMessageId() {

				return MessageId;

			}

			public void setMessageId(String messageId) {

				MessageId = messageId;

			}

			public String getMessageTitle() {

				return MessageTitle;

			}

			public void setMessageTitle(String messageTitle) {

				MessageTitle = messageTitle;

			}

			public String getMessageContent() {

				return MessageContent;

			}

			public void setMessageContent(String messageContent) {

				MessageContent = messageContent;

			}

			public String getIsRead() {

				return IsRead;

			}

			public void setIsRead(String isRead) {

				IsRead = isRead;

			}

			public String getAddTime() {

				return AddTime;

			}

			public void setAddTime(String addTime) {

				AddTime = addTime;

			}

		}

	}
}
