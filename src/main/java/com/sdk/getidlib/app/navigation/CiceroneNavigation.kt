/*
 * Holds one Cicerone, so router and navigatorHolder always belong to the same navigation, driven
 * by a FlowRouter.
 */
package com.sdk.getidlib.app.navigation

import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder

class CiceroneNavigation {

    private val cicerone: Cicerone<FlowRouter> = Cicerone.create(FlowRouter())

    val router: FlowRouter get() = cicerone.router

    val navigatorHolder: NavigatorHolder get() = cicerone.navigatorHolder
}
