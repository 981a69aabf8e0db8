// Stand-in for the JPush SDK's tag/alias result callback (not its code).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
