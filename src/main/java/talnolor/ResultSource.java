package talnolor;

/**
 * The source of a result; FinishRunnable posts a refresh message to its holder.
 */
public final class ResultSource {
    public final ResultHolder holder;

    public ResultSource(ResultHolder holder) {
        this.holder = holder;
    }
}
