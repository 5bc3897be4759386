package tortenor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads games one at a time from an open reader instead of loading the whole file.
 */
public class PgnFileSequencer extends PgnFileBase {
	
	private BufferedReader readerPGNFile;
	private List<String> pgnGameHeader;

	private List<String> pgnGameMoves;

	private int currentGameNr;

	public PgnFileSequencer() {
		super();
		pgnGameHeader = new ArrayList<String>();
		pgnGameMoves = new ArrayList<String>();
	}
	
	
	public int getCurrentGameNr() {
		return currentGameNr;
	}

	public boolean preparePgnFile(String cFilename) {
		try {
			if (readerPGNFile != null) readerPGNFile.close();		// the file opened before
			readerPGNFile = new BufferedReader(new FileReader(cFilename));
			// Starts at -1 so the first loadGame makes it 0.
			currentGameNr=-1;
			return true;
		} catch (IOException e) {
			System.err.println("preparePgnFile(" + cFilename+ "): " + e.getMessage());
			return false;
		}
	}

	/**
	 * Returns the live list, which each getNextGame clears and refills.
	 */
	public List<String> getPGNHeader() {
			return pgnGameHeader;
	}

	public List<String> getPGNMoves() {
			return pgnGameMoves;
	}


	public String getTag(String cPGNTag) {
		Map<String, String> tagsFound = extractTags();
		return tagsFound.get(cPGNTag.toUpperCase());
	}


	/**
	 * Same tag parsing as PgnFileManager.extractTags, applied to the current game's header.
	 */
	public Map<String, String> extractTags() {
		List<String> headerFound = pgnGameHeader;
		Map<String, String> tagsFound = new HashMap<String, String>();
		for (String header : headerFound) {
			int iNameEnd = header.indexOf("=");
			if (iNameEnd<1) {
				iNameEnd = header.indexOf(" ");
			}
			if (iNameEnd>1) {
				String cNameOfTag = header.substring(1, iNameEnd).trim();
				String cValueOfTag = header.substring(iNameEnd+1).replace('"',' ').replace(']', ' ').trim();
				tagsFound.put(cNameOfTag.toUpperCase(), cValueOfTag);
			}
		}
		return tagsFound;
	}


	public boolean getNextGame() {
		try {
			pgnGameHeader.clear();
			pgnGameMoves.clear();

			// A game is loaded at the first empty line after its move lines, or at the end of the
			// input.
			while (readerPGNFile.ready()) {		// while not at end of file
				String cLine = readerPGNFile.readLine();

				if (cLine != null && cLine.length() >= 1) {	// a line with content
					if (cLine.charAt(0) == '[') {    		// starting with '['
						pgnGameHeader.add(cLine);			// then add to header
						continue;
					}
					pgnGameMoves.add(cLine);				// otherwise add to moves
					continue;
				}
				// Empty lines before any move line, such as after the header, are skipped.
				if (pgnGameMoves.size() > 0) {		// an empty line after the moves
					loadGame();									
					return true;
				}
			}
			readerPGNFile.close();		// end of file: later calls return false
			if (pgnGameMoves.isEmpty()) return false;
			loadGame();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	
	void loadGame() {
		currentGameNr++;
		
		String sFen = getTag("FEN");

		String sTokens="";
		
		// A missing or empty FEN tag means the standard start position.
		if ("".equals(sFen) || (sFen==null)){
			sFen = ChessBoard.getStartpositionFEN();
		}
		
		for (String sToken : pgnGameMoves) {
			// Each move line gets a leading space: "1. e4 e5" and "2. Nf3" give " 1. e4 e5 2.
			// Nf3".
			sTokens += " "+sToken;
		}
		
		gameTree.readGameTree(sFen, sTokens);
	}

}
