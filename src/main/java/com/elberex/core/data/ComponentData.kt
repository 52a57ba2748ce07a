/*
 * Holds one list item as a type, a view name, styles and a map of components keyed by their
 * runtime class.
 */
package com.elberex.core.data

/**
 * A list item built from components, at most one of each class.
 */
class ComponentData(init: ComponentData.() -> Unit = {}) {
    var type: String = ""
    var view: String = ""
    var styles: Map<String, Any> = mapOf()
    var data: MutableMap<Class<*>, Component> = mutableMapOf()

    init {
        // The builder lambda runs after the fields have their defaults, so it can add components
        // with +component.
        init()
    }

    operator fun Component.unaryPlus() {
        // A component whose class is already present replaces the older one.
        data[javaClass] = this
    }

    operator fun plusAssign(component: Component) {
        data[component.javaClass] = component
    }

    operator fun minusAssign(component: Component) {
        data.remove(component.javaClass)
    }

    // Matches by class only, so any TitleComponent counts, whatever its title.
    fun contains(component: Component): Boolean = data.containsKey(component.javaClass)
}
