// Stands in for androidx.room:room-rxjava3 (RxRoom), which no registry here serves: a query stream over Room's InvalidationTracker.
package androidx.room.rxjava3;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Set;
import java.util.concurrent.Callable;

public final class RxRoom {

  private static final Object NOTHING = new Object();

  private RxRoom() {}

  /** Runs the query once on subscribe and again each time one of the tables changes; null results are skipped. */
  public static <T> Observable<T> createObservable(RoomDatabase database, boolean inTransaction,
      String[] tableNames, Callable<T> callable) {
    Scheduler scheduler = Schedulers.from(
        inTransaction ? database.getTransactionExecutor() : database.getQueryExecutor());
    Observable<Object> changes = Observable.create(emitter -> {
      InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
        @Override
        public void onInvalidated(Set<String> tables) {
          emitter.onNext(NOTHING);
        }
      };
      database.getInvalidationTracker().addObserver(observer);
      emitter.setDisposable(Disposable.fromAction(
          () -> database.getInvalidationTracker().removeObserver(observer)));
      emitter.onNext(NOTHING);
    });
    return changes.subscribeOn(scheduler).unsubscribeOn(scheduler).observeOn(scheduler)
        .concatMapMaybe(ignored -> Maybe.fromCallable(callable));
  }
}
