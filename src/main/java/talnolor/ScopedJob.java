/*
 * A cancellable job whose exception handling is fixed once, at construction. After linking to its
 * parent it climbs the chain of parent jobs, and isHandlingCancellation then reports that result.
 * cancelNow passes Unit to makeCompleting, and cancelWith passes the given cause wrapped in a
 * FailedCompletion.
 */
package talnolor;

import kotlin.Unit;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class ScopedJob extends AbstractJob implements JobHandle {
    public ScopedJob(ParentJob parent) {
        super(true);
        initParentJob(parent);
        // walks up the chain of parent jobs looking for one that handles exceptions
        AtomicReferenceFieldUpdater updater = AbstractJob.parentHandleUpdater;
        boolean handles = false;
        // Only a ChildLink handle leads to a parent job. Any other handle, or a job without one,
        // ends the climb, leaving handles false.
        ParentLink link = (ParentLink) updater.get(this);
        JobLinkNode node = link instanceof ChildLink ? (ChildLink) link : null;
        if (node != null) {
            AbstractJob job = node.getJob();
            while (job != null) {
                if (job.isHandlingCancellation()) {
                    handles = true;
                    break;
                }
                ParentLink parentLink = (ParentLink) updater.get(job);
                JobLinkNode parentNode = parentLink instanceof ChildLink ? (ChildLink) parentLink : null;
                if (parentNode == null) {
                    break;
                }
                job = parentNode.getJob();
            }
        }
        isScoped = handles;
    }

    @Override
    public boolean isHandlingCancellation() {
        return isScoped;
    }

    @Override
    public boolean isCancellable() {
        return true;
    }

    @Override
    public boolean cancelNow() {
        return makeCompleting(Unit.INSTANCE);
    }

    @Override
    public boolean cancelWith(Throwable cause) {
        return makeCompleting(new FailedCompletion(cause, false));
    }

    /**
     * Set once in the constructor from the climb above; true when some ancestor reported handling
     * cancellation.
     */
    public final boolean isScoped;
}
