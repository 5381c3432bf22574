// Stand-in for the Kotlin coroutine continuation that receives a result.
package async;

public interface ResultContinuation {
}
