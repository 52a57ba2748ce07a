package com.elberex.authorization.screens.splash

// Refreshes the module list first, then loads the splash data without tracking progress.
suspend fun loadSplashData(interactor: SplashInteractor) {
    // If updateModules throws, loadData is never reached.
    interactor.updateModules()
    interactor.loadData { _, _ -> }
}
