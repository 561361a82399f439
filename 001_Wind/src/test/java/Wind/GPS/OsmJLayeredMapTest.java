package Wind.GPS;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Tiles.BlankTileServer;

import Wind.Math.RangeUnit;

import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The map fetches its tiles from the server the setting osm.tile.url names (here the local blank
 * tile server); distances between GPS positions.
 */
class OsmJLayeredMapTest {

	@Test
	void theMapFetchesTheVisibleTilesFromTheTileServerOfTheSetting() throws Exception {
		try (BlankTileServer server = new BlankTileServer(0)) {
			System.setProperty(OsmJLayeredMap.TILE_URL_PROPERTY, server.getTileUrlTemplate());
			OsmJLayeredMap map = new OsmJLayeredMap();
			map.setCenter(2.3522, 48.8566);
			map.setZoom(5);
			map.setSize(400, 300);
			map.doLayout();
			BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
			map.paint(img.createGraphics());
			// the tiles are fetched in the background: wait until no more come
			int seen = -1;
			for (int i = 0; i < 100 && (server.getRequests().isEmpty() || seen != server.getRequests().size()); i++) {
				seen = server.getRequests().size();
				Thread.sleep(100);
			}
			List<String> requests = server.getRequests();
			assertFalse(requests.isEmpty());
			// every tile asked is a tile of the zoom shown, and the tile of the centre is one of them
			assertTrue(requests.stream().allMatch(p -> p.matches("/5/\\d+/\\d+\\.png")), requests.toString());
			assertTrue(requests.contains("/5/16/11.png"), requests.toString());
		} finally {
			System.clearProperty(OsmJLayeredMap.TILE_URL_PROPERTY);
		}
	}

	@Test
	void theHaversineDistanceIsGivenInTheUnitAsked() {
		// one degree of latitude is about 111.2 km
		assertEquals(111.195, GPSDistance.haversineDistance(0, 0, 1, 0, RangeUnit.KILOMETER), 0.01);
		assertEquals(0.0, GPSDistance.haversineDistance(48.8, 2.3, 48.8, 2.3, RangeUnit.METER));
		assertEquals(GPSDistance.haversineDistance(45, 0, 45, 1, RangeUnit.METER) / 1852,
				GPSDistance.haversineDistance(45, 0, 45, 1, RangeUnit.NAUTICALMILE), 1e-9);
	}
}
