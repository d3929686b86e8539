package feature;

/**
 * Метаданные для сущности, которая является представлением локальной станции
 */
public interface LocalPlayerMetadata extends StationPlayerMetadata {
}
