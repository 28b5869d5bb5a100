package unnamed;

/**
 * Signal source whose task submits SignalCallables.DEFAULT to the given executor; it reports a
 * fixed priority of 20.
 */
public final class TaskProvider implements SignalSource {
    public final TaskExecutor handlerProvider;

    public TaskProvider(TaskExecutor handlerProvider) {
        this.handlerProvider = handlerProvider;
    }

    @Override
    public final TaskFuture createTask() {
        return this.handlerProvider.submit(SignalCallables.DEFAULT);
    }

    @Override
    public final int getPriority() {
        return 20;
    }
}
