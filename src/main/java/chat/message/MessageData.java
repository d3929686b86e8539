/*
 * Mutable holder for a chat message whose identity is its id alone. Two instances with equal
 * non-null ids are equal whatever their body or type, while an instance without an id equals only
 * itself.
 */
package chat.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MessageData implements Message2 {

	private String body;
	private Integer id;
	private String extra;
	private boolean operator;
	private int type;

    public MessageData() {

	}

	public MessageData(Integer id, String body, int type, String extra, boolean operator) {
		this.id = id;
		this.body = body;
		this.type = type;
		this.extra = extra;
		this.operator = operator;
	}

	/**
	 * Leaves id null until setId, so the message equals only itself and hashes to 0.
	 */
	public MessageData(String body, int type, String extra, boolean operator) {
		this.body = body;
		this.type = type;
		this.extra = extra;
		this.operator = operator;
	}

	/**
	 * Both id and extra stay null.
	 */
	public MessageData(String body, int type, boolean operator) {
		this.body = body;
		this.type = type;
		this.operator = operator;
	}



	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public String getExtra() {
		return extra;
	}

	@Override
	public void setBody(String body) {
		this.body = body;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null || getClass() != obj.getClass()) {
			return false;
		} else if (id != null && id.equals(((MessageData) obj).id)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setExtra(String extra) {
		this.extra = extra;
	}

	@NonNull
	@Override
	public String getBody() {
		return body;
	}

	@Nullable
	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int hashCode() {
		// Equal ids give equal hashes, and every message without an id hashes to 0. Changing the
		// id after adding the message to a hash set breaks lookups.
		return id != null ? id.hashCode() : 0;
	}

    @Override
    public boolean isOperator() {
        return operator;
    }
}
