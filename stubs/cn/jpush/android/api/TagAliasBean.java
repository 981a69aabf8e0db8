// Stand-in for the JPush SDK's pending tag/alias request (not its code).
package cn.jpush.android.api;

import java.util.Set;

public final class TagAliasBean {
	public final TagAliasCallback callback;
	public final String alias;
	public final Set<String> tags;

	public TagAliasBean(TagAliasCallback callback, String alias, Set<String> tags) {
		this.callback = callback;
		this.alias = alias;
		this.tags = tags;
	}
}
