package com.elberex.app

import android.os.Bundle
import com.elberex.core.app.BaseApp
import com.elberex.core.container_manager.AnimatedContainerManager
import com.elberex.screens.android.app.activity.BaseModuleActivity
import com.elberex.screens.container_manager.ContainerManager

class MainActivity : BaseModuleActivity() {
    private val containerManager = AnimatedContainerManager(FadeViewAnimation(true), FadeViewAnimation(false))

    override fun getContainerManager(): ContainerManager = containerManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        router.newRoot(BaseApp.getApplication().assembly.getInstance(MainScreen::class.java))
    }
}
