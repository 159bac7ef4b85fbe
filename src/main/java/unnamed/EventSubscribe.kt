package unnamed

typealias EventSubscribe = org.greenrobot.eventbus.Subscribe
