/*
 * Component kinds stored in ComponentData. Because ComponentData keys by class, each of the three
 * objects works as a flag that matters only by being present.
 */
package com.elberex.core.data

interface Component

class TypeIdComponent(val typeId: Int) : Component

class TypeStringComponent(val type: String) : Component

class TitleComponent(val title: String) : Component

class DescriptionComponent(val description: String) : Component

class CategoryComponent(val category: String) : Component

class IdComponent(val id: Int) : Component

/**
 * The only mutable component, so it can take the user's typed text.
 */
class UserInputComponent(var input: String) : Component

class AdapterPositionComponent(val position: Int) : Component

object IsLockComponent : Component

object IsSelectedComponent : Component

object IsErrorComponent : Component
