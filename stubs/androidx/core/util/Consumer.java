// Stand-in for androidx.core's Consumer (androidx.core is served only as an AAR from Google's own
// repository, which these machines don't reach).
package androidx.core.util;

public interface Consumer<T> {

    void accept(T t);
}
