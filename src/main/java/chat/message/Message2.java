/*
 * Mutable chat message contract: nullable integer id, non-null body, an extra string, an integer
 * type and an operator flag.
 */
package chat.message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Message2 {

	void setId(Integer id);

	String getExtra();

	void setBody(String body);

	void setExtra(String name);

	@NonNull
	String getBody();

	@Nullable
    Integer getId();

	int getType();

    boolean isOperator();
}
