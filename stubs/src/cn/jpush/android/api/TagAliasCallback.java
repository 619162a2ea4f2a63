// Stand-in for the JPush SDK's TagAliasCallback (no registry serves it): result of setting an alias or tags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/** code 0 为成功 */
	void gotResult(int code, String alias, Set<String> tags);
}
