package app.jsbridge

// Js Module Name
interface ModuleNamed {
    val moduleName: String
}
