/*
 * Checks the presenter lifecycle with a minimal subclass that counts onActivate calls and uses a
 * plain Object as its view.
 */
package mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.reactivex.rxjava3.disposables.Disposable;

import org.junit.Test;

/**
 * A presenter's view, activation and subscriptions: subscriptions live while a view is attached,
 * end when it detaches, and new ones live again after the next attach.
 */
public class MvpPresenterTest {

    private static final class Presenter extends MvpPresenter<Object> {
        int activations;

        @Override
        protected void onActivate() {
            activations++;
        }
    }

    @Test
    public void activatesOncePerAttachedView() {
        Presenter presenter = new Presenter();
        Object view = new Object();
        presenter.attachView(view);
        // A second attach of the same view must not activate again, so the count stays at 1.
        presenter.attachView(view);
        assertEquals(1, presenter.activations);

        presenter.detachView();
        assertFalse(presenter.hasView());
        // After a detach, attaching again activates once more, taking the count to 2.
        presenter.attachView(view);
        assertEquals(2, presenter.activations);
    }

    @Test
    public void subscriptionsEndWithTheViewAndLiveAgainAfterReattach() {
        Presenter presenter = new Presenter();

        presenter.attachView(new Object());
        // addDisposable is a Kotlin extension, reached from Java through its file class
        // PresenterRx3Kt; the disposable it returns stays live while a view is attached.
        Disposable first = PresenterRx3Kt.addDisposable(presenter, Disposable.empty());
        assertFalse(first.isDisposed());

        presenter.detachView();
        assertTrue(first.isDisposed());

        presenter.attachView(new Object());
        // A disposable added after reattaching must not be disposed at once, so the earlier detach
        // leaves the presenter accepting new ones.
        Disposable second = PresenterRx3Kt.addDisposable(presenter, Disposable.empty());
        assertFalse(second.isDisposed());
    }
}
