// Stand-in for b.a.d.d (RxJava's shrunk Consumer, not served under this name by any registry): receives one
// value; com.f.a.b_2 hands it the result of a permission request.
package b.a.d;

public interface d<T> {
    void a(T t) throws Exception;
}
