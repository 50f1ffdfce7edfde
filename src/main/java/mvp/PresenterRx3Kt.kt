/*
 * Attaches RxJava 3 disposables to a presenter by keeping one holder per presenter under a fixed
 * tag, created on first access, and adding each disposable to its composite.
 */
@file:JvmName("PresenterRx3Kt")

package mvp

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

fun MvpPresenter<*>.getDisposables(): CompositeDisposable = updateTag("com.welveza.core4.mvp.rx3.DISPOSABLE", DisposableProvider).disposable

fun Disposable.addToPresenter(presenter: MvpPresenter<*>): Disposable = presenter.addDisposable(this)

/**
 * The JVM name avoids a clash with the extension above, which compiles to the same signature.
 */
@JvmName("addToPresenterOf")
fun addToPresenter(disposable: Disposable, presenter: MvpPresenter<*>): Disposable = presenter.addDisposable(disposable)

fun MvpPresenter<*>.addDisposable(disposable: Disposable): Disposable = disposable.also {
    getDisposables().add(disposable)
}
