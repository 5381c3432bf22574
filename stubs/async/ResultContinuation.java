package async;

/**
 * Stand-in for the Kotlin coroutine continuation that receives a result.
 */
public interface ResultContinuation {
}
