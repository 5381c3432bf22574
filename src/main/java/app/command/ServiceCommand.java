package app.command;

/**
 * What LifeV2Service is told to do, in its COMMAND extra.
 */
public enum ServiceCommand {
    START_SERVICE,
    STOP_SERVICE
}
