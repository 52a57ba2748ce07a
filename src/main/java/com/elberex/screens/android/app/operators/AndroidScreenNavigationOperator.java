package com.elberex.screens.android.app.operators;

import android.view.View;
import android.view.ViewGroup;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;
import com.elberex.screens.Screen;
import com.elberex.screens.android.IsTransparentScreen;
import com.elberex.screens.android.app.activity.BaseModuleActivity;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.screen.container.ContainerScreen;
import com.elberex.screens.container_manager.ContainerManager;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * Shows navigation results in two view groups. Screens that are transparent, by their view flag or
 * by the IsTransparentScreen annotation, are stacked on transparentContainer. All other screens
 * are drawn into container through the ContainerManager.
 */
public class AndroidScreenNavigationOperator implements NavigationOperator<Screen> {

    private final ViewGroup transparentContainer;
    private final ViewGroup container;
    private final View progress;
    private final BaseModuleActivity activity;

    private final ContainerManager containerManager;

    public AndroidScreenNavigationOperator(ViewGroup transparentContainer,
                                           ViewGroup container, View progress, BaseModuleActivity activity) {
        this.transparentContainer = transparentContainer;
        this.container = container;
        this.progress = progress;
        this.activity = activity;

        // The container manager is read from the activity once, so every later change goes through
        // the same instance.
        this.containerManager = activity.getContainerManager();
    }

    /**
     * Nothing is redrawn here; views change only inside handleNavigation.
     */
    @Override
    public void reapplyToCurrentState(NavigationState<Screen> state) {
        //do nothing
    }

    @Override
    public NavigationResult handleNavigation(NavigationKey key, NavigationState<Screen> state, Navigation<Screen> navigation) {
        switch (key) {
            case NewRoot: {
                // There is no break here, so NewRoot clears container and then falls through into
                // the Replace/Forward path, which adds the new screen.
                container.removeAllViews();
            }

            case Replace:
            case Forward: {
                // Если был и будет прозрачный экран, то ничего менять не нужно
                // В противном случае нужно добавить/удалить все
                Screen current = getCurrentScreenOrNull(state);
                boolean prevTransparent = false;
                boolean saveTranparent = false;
                if (current != null) {
                    prevTransparent = current.getView().isTransparent();
                    saveTranparent = current.getView().needSaveTranparent();

                    // The class annotation takes priority over the view flags. It marks the screen
                    // transparent, and its save() value replaces needSaveTranparent.
                    if (current.getClass().isAnnotationPresent(IsTransparentScreen.class)) {
                        prevTransparent = true;
                        IsTransparentScreen annotation = current.getClass().getAnnotation(IsTransparentScreen.class);
                        if (annotation != null) {
                            saveTranparent = annotation.save();
                        }
                    }
                }

                Screen screen = navigation.getEntry().getItem();
                Presenter presenter = screen.getPresenter();
                AndroidView view = screen.getView();
                boolean initAndroidView = false;
                // A view is constructed only once. initAndroidView records whether it was built on
                // this call, so presenter.viewCreated() runs only on first construction.
                if (!view.isConstructed()) {
                    view.initAndroidView(container, progress, activity);
                    initAndroidView = true;
                }

                // Only the topmost child of transparentContainer is removed, and only when the
                // previous screen was transparent and did not ask to be kept. If the container is
                // empty, nothing is removed.
                if (prevTransparent && !saveTranparent) {
                    int last = transparentContainer.getChildCount();
                    if (last > 0) {
                        last = last - 1;
                        transparentContainer.removeViewAt(last);
                    }
                }


                boolean transparent = view.isTransparent();
                boolean annotatedTransparent = screen.getClass().isAnnotationPresent(IsTransparentScreen.class);

                // A transparent screen is stacked on top and container is left alone, so the
                // opaque screen below stays visible.
                if (transparent || annotatedTransparent) {
                    view.addToContainer(transparentContainer);
                } else {
                    // раз нет прозрачности и прозрачных экранов
                    if (prevTransparent) {
                        // When the current screen is transparent, the opaque screen actually being
                        // replaced in container is its parent node's screen, so that screen is
                        // passed as current.
                        applyViewChanges(key, screen, state.getCurrentNode().getParent().getData().getItem(), container);
                    } else {
                        applyViewChanges(key, screen, current, container);
                    }
                }

                // если при применении изменений был создан view, то стартанем presenter
                if (initAndroidView) {
                    presenter.viewCreated();
                }

                break;
            }

            // Removes the current screen, clears container and draws the target. If the navigation
            // has no entry, the target is the state's root screen.
            case BackToMark: {
                // Вытаскиваем текущий screen
                Screen current = getCurrentScreenOrNull(state);
                if (current == null) {
                    break;
                }

                // вытаскиваем его из контейнера
                AndroidView view = current.getView();
                boolean transparent = view.isTransparent();

                transparent = current.getClass().isAnnotationPresent(IsTransparentScreen.class) || transparent;

                // если он был прозрачный, то удаляем его и рендерим новый
                if (transparent) {
                    transparentContainer.removeView(view.getRoot());
                }
                container.removeAllViews();

                StackEntry<Screen> entry = navigation.getEntry();
                Screen screen = entry != null ? navigation.getEntry().getItem()
                        : state.getRoot().getData().getItem();

                AndroidView targetView = screen.getView();
                boolean targetTransparent = targetView.isTransparent();

                targetTransparent = screen.getClass().isAnnotationPresent(IsTransparentScreen.class) || targetTransparent;

                // A transparent target goes on transparentContainer, unless a saved one is still
                // there. The nearest ancestor of the target in the state is drawn into container
                // beneath it. If no ancestor is found, the target itself is passed on.
                if (targetTransparent) {
                    if (targetView.getRoot().getParent() == null) {
                        transparentContainer.addView(targetView.getRoot());
                    }
                    Node<StackEntry<Screen>> parent = findParentInState(state, screen);
                    if (parent != null && parent.getData() != null) {
                        screen = parent.getData().getItem();
                    }
                }

                applyViewChanges(key, screen, current, container);
                break;
            }

            // When the current screen is transparent, removing its root is enough, because
            // container still holds the screen below. Otherwise the parent is shown. If the parent
            // is transparent, it is re-stacked and the grandparent is drawn into container.
            // Without a parent, nothing changes.
            case Back: {
                // в случае back нужно проверить существует ли в текущей точке прозрачный экран
                // например при открытии страницы с прозрачным экраном мы добавили
                // в текущую точку прозрачный экран, чтобы на back он убрался и добавился
                // ранее сохранённый
                Screen current = getCurrentScreenOrNull(state);
                if (current == null) {
                    break;
                }

                AndroidView view = current.getView();
                boolean transparent = view.isTransparent();

                transparent = current.getClass().isAnnotationPresent(IsTransparentScreen.class) || transparent;

                // если он был прозрачный, то удаляем его и рендерим новый
                if (transparent) {
                    transparentContainer.removeView(view.getRoot());
                } else {
                    Node<StackEntry<Screen>> parent = state.getCurrentNode().getParent();
                    if (parent != null) {
                        Screen screen = parent.getData().getItem();

                        AndroidView parentView = screen.getView();
                        boolean parentTransparent = parentView.isTransparent();

                        parentTransparent = screen.getClass().isAnnotationPresent(IsTransparentScreen.class) || parentTransparent;

                        if (parentTransparent) {
                            // A saved transparent parent was never taken off, so it is added only
                            // when it is not there.
                            if (parentView.getRoot().getParent() == null) {
                                transparentContainer.addView(parentView.getRoot());
                            }
                            Node<StackEntry<Screen>> grandparent = parent.getParent();
                            if (grandparent != null) {
                                screen = grandparent.getData().getItem();
                            }
                        }

                        applyViewChanges(key, screen, current, container);
                    }
                }

                break;
            }

            // Only a current ContainerScreen can show the new screen inside itself; for any other
            // screen this key does nothing.
            case ReplaceOnContainer: {
                Screen current = getCurrentScreenOrNull(state);
                if (current == null) {
                    break;
                }

                // если класс текущего экрана производный от ContainerScreen
                if (current instanceof ContainerScreen) {
                    Screen screen = navigation.getEntry().getItem();
                    ((ContainerScreen) current).showScreen(screen);
                }

                break;
            }
        }
        // Every key reports Ok, including the branches that stopped early.
        return NavigationResult.Ok;
    }

    private void applyViewChanges(NavigationKey key, Screen screen, Screen current, ViewGroup container) {
        containerManager.applyViewChanges(key, container, screen, current);
    }

    /**
     * Walks up from the current node to the first node whose item equals target, and returns that
     * node's parent, which may be null. If no node matches, it returns the null node, or the node
     * with null data, where the walk stopped.
     */
    private Node<StackEntry<Screen>> findParentInState(NavigationState<Screen> state, Screen target) {
        Node<StackEntry<Screen>> currentNode = state.getCurrentNode();

        boolean isNull = currentNode == null || currentNode.getData() == null;
        boolean found = false;
        if (isNull) {
            return currentNode;
        } else {
            found = currentNode.getData().getItem().equals(target);
        }

        while (!isNull && !found) {
            currentNode = currentNode.getParent();
            isNull = currentNode == null || currentNode.getData() == null;
            if (!isNull) {
                found = currentNode.getData().getItem().equals(target);
            }
        }

        if (found) {
            return currentNode.getParent();
        }
        return currentNode;
    }

    /**
     * Returns null when there is no current node or when that node carries no data.
     */
    private Screen getCurrentScreenOrNull(NavigationState<Screen> state){
        Node<StackEntry<Screen>> node = state.getCurrentNode();
        if (node != null && node.getData() != null){
            return node.getData().getItem();
        }
        return null;
    }
}
